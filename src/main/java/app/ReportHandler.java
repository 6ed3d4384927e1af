package app;

import java.util.LinkedHashMap;

/**
 * One kind of operation report: its event id, and how report values map to named fields.
 */
public interface ReportHandler {
    String createDataEventID();

    void setEventIDSuffix(String suffix);

    LinkedHashMap<String, String> createDataMap(String... args);

    String getExceptionErrorCode(Throwable throwable);

    String getExceptionName(Throwable throwable);
}
