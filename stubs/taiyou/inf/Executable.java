// Stand-in for the Gtv3 SDK's taiyou.inf.Executable (not served by any registry): a callback
// without arguments.
package taiyou.inf;

public interface Executable {
    void execute();
}
