/*
 * Entry stream for traditional ZIP encrypted entries: when a decrypter is needed, it reads the
 * 12-byte encryption header raw from the stream and builds the decrypter from it, the password and
 * the entry's CRC.
 */
package com.huawei.fastapp;

import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;

class ZipCryptoInitializer extends AbstractZipEntryStream<ZipStandardDecrypter> {

	public ZipCryptoInitializer(LimitedInputStream reader, LocalFileHeader fileHeader, char[] password) throws IOException, ZipException {
		super(reader, fileHeader, password);
	}

	private byte[] readEncryptionHeader() throws IOException {
		byte encryptionHeader[] = new byte[12];
		readRaw(encryptionHeader);
		return encryptionHeader;
	}

	@Override
	protected ZipStandardDecrypter createDecrypter(LocalFileHeader fileHeader, char[] password) throws ZipException, IOException {
		return new ZipStandardDecrypter(password, fileHeader.getCrc(), readEncryptionHeader());
	}
	
}
