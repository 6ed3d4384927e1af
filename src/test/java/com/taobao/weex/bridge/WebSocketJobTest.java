/*
 * Checks system.websocketfactory end to end against a WebSocket echo server that this class runs
 * on the loopback address. The factory's create call returns the name of a module for the new
 * socket, and onopen, onmessage, onclose, send and close are called by that name. The echo server
 * answers the handshake, then sends back every frame, including the close frame, which lets the
 * client finish the close.
 */
package com.taobao.weex.bridge;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;


import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.start.Host;
import com.taobao.weex.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * system.websocketfactory called by name for the page of a package run to the loader screen: the
 * socket it makes to a server on this machine opens, sends two texts and gets their echo, and
 * closes with 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketJobTest {
    @Test
    public void aSocketOpensEchoesTwoTextsAndClosesNormally() throws Exception {
        // Starts the server first, so its port is known when the socket's URL is built.
        ServerSocket server = echoServer();
        String instanceId = Host.runPackage("com.example.chat", "Chat").getInstance().getInstanceId();
        WXBridgeManager bridge = WXBridgeManager.getInstance();

        JSONObject options = new JSONObject();
        options.put("url", "ws://127.0.0.1:" + server.getLocalPort() + "/chat");
        // create answers synchronously; its "moduleName" is the module that every later call for
        // this socket must name.
        String socket = ((JSONObject) bridge.callModuleMethod(instanceId, "system.websocketfactory", "create",
                ModuleCallTest.args(options))).getString("moduleName");
        ModuleCallTest.CollectingCallback opened = new ModuleCallTest.CollectingCallback();
        ModuleCallTest.CollectingCallback messages = new ModuleCallTest.CollectingCallback();
        ModuleCallTest.CollectingCallback closed = new ModuleCallTest.CollectingCallback();
        // All three listeners are registered before any event is read, so the open and the echoes
        // are collected rather than missed.
        bridge.callModuleMethod(instanceId, socket, "onopen", ModuleCallTest.args(opened));
        bridge.callModuleMethod(instanceId, socket, "onmessage", ModuleCallTest.args(messages));
        bridge.callModuleMethod(instanceId, socket, "onclose", ModuleCallTest.args(closed));
        assertEquals("websocket opened", next(opened).getArguments()[0]);

        for (String text : new String[] {"hello", "again"}) {
            JSONObject data = new JSONObject();
            data.put("data", text);
            ModuleCallTest.CollectingCallback sent = new ModuleCallTest.CollectingCallback();
            bridge.callModuleMethod(instanceId, socket, "send", ModuleCallTest.args(data, sent));
            assertEquals("success", next(sent).getMethod());
            // Each send answers success, and its echo arrives as the next message, so the texts
            // come back in the order sent.
            assertEquals(text, ((JSONObject) next(messages).getArguments()[0]).getString("data"));
        }

        ModuleCallTest.CollectingCallback closing = new ModuleCallTest.CollectingCallback();
        bridge.callModuleMethod(instanceId, socket, "close", ModuleCallTest.args(new JSONObject(), closing));
        assertEquals("success", next(closing).getMethod());
        JSONObject close = (JSONObject) next(closed).getArguments()[0];
        assertEquals(1000, close.getIntValue("code"));
        assertEquals(true, close.getBooleanValue("wasClean"));
    }

    private static Result.Payload next(ModuleCallTest.CollectingCallback callback) throws InterruptedException {
        return (Result.Payload) callback.nextData();
    }

    /**
     * A WebSocket server on this machine for one client: the handshake, then each (short, masked)
     * frame is sent back unmasked, up to and including the client's close frame.
     */
    private static ServerSocket echoServer() throws Exception {
        // Port 0 takes any free port, with a backlog of 1 and bound to the loopback address only.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (Socket client = server.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                OutputStream out = client.getOutputStream();
                String key = null;
                // Reads header lines up to the blank line that ends the request, keeping the value
                // of Sec-WebSocket-Key.
                for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                    if (line.startsWith("Sec-WebSocket-Key:")) {
                        key = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                // The accept value is the Base64 of the SHA-1 of the key followed by the fixed
                // string the WebSocket handshake defines.
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(UTF_8)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(UTF_8));
                int opcode;
                do {
                    opcode = in.readUnsignedByte() & 0x0f;
                    // Only the 7-bit length is read, so just payloads of up to 125 bytes are
                    // handled. The mask is always read because the client's frames are masked.
                    byte[] payload = new byte[in.readUnsignedByte() & 0x7f];
                    byte[] mask = new byte[4];
                    in.readFully(mask);
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        // Unmasks by XOR with the mask bytes in turn: byte i uses mask[i % 4].
                        payload[i] ^= mask[i % 4];
                    }
                    // 0x80 marks the frame as final. The length byte goes out without the mask bit
                    // because the server's frames are unmasked.
                    out.write(0x80 | opcode);
                    out.write(payload.length);
                    out.write(payload);
                } while (opcode != 8);
            } catch (Exception e) {
                // Any failure ends only the server thread; the test then fails waiting on its
                // callbacks.
                throw new IllegalStateException(e);
            }
        }).start();
        return server;
    }

    /**
     * Reads one header line up to '\n' and drops '\r', so a CRLF line comes back without either
     * character.
     */
    private static String readLine(DataInputStream in) throws Exception {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
