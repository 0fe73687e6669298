/*
 * Callback taking a group number, for uploading to that group's album.
 */
package kr.bralevex.ucanet.interfaces;

public interface GroupAlbumUploadInterface {
    void upload(int group_no);
}
