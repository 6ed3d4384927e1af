/*
 * Contract a log upload request fills: target URL, form parameters and response parsing.
 */
package app.logreport.request;

import java.util.Map;

public interface LogRequest {
	String getUrl();

	boolean parseResult(String result);

	Map<String, String> buildParams(String zipFileName);
}
