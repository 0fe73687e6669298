/*
 * Single no-argument callback, onMemberLeave, for a listener to implement.
 */
package kr.bralevex.ucanet.interfaces;

public interface GroupSettingManagerInterface {
    void onMemberLeave();
}
