/*
 * Holds a video URL and an integer state, which stays 0 until setState changes it.
 */
package video.playinfo;

public class PlaybackState {

    private String url;

    private int state = 0;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
