// Stand-in for the Gtv3 SDK's taiyou.GtCallback (not served by any registry): the callbacks Gtv3
// (stand-in) answers login, billing and back presses through, and the error it reports.
package taiyou;

public class GtCallback {
    public interface LoginEnd {
        void error(Error error);

        void success(String userId, String token);
    }

    public interface GoogleBillingEnd {
        void success(String tranId, String amount);

        void error(Error error);
    }

    public interface APKBillingEnd {
        void success();
    }

    public interface PressBackEnd {
        void trigger();
    }

    public static class Error {
        public final int code;
        public final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "Error{code=" + code + ", message=" + message + "}";
        }
    }
}
