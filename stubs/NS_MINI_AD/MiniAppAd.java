// Stand-in for the mini-app host SDK's ad protocol messages (outside code that can't be had).
package NS_MINI_AD;

public final class MiniAppAd {
    private MiniAppAd() {
    }

    /** The ad server's answer to a request for an SDK ad. */
    public static final class StGetAdForSdkRsp {
        public final StringField strAdRspJson = new StringField();
    }

    public static final class StringField {
        private String value = "";

        public String a() {
            return value;
        }

        public void set(String value) {
            this.value = value;
        }
    }
}
