// Stand-in for the Gtv3 SDK's taiyou.inf.StringCallback (not served by any registry): a callback
// given one string.
package taiyou.inf;

public interface StringCallback {
    void onCall(String value);
}
