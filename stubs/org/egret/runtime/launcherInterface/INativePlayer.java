// Stand-in for the Egret runtime's player interface: only the callback type that the game calls.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
