/*
 * Abstract call result whose get() yields the value, plus a callback that receives result,
 * exception and cancel strings.
 */
package invoke.result;

public abstract class CallResult {

  public abstract Object get();

  public interface ResultCallback {

    void onResult(String result);

    void onException(String exception);

    void onCancel(String result);
  }
}
