/*
 * Joins a chosen parent and name with the platform separator into the outer listener's EditText,
 * so "/sdcard" and "Pods" give "/sdcard/Pods". A null parent leaves the text unchanged.
 */
package msa.apps.podcastplayer.app;

import java.io.File;

import msa.apps.podcastplayer.app.dialog.DirectoryChosenListener;

class FolderChosenCallback implements DirectoryChosenListener {

  final ChooseFolderClickListener outer;

  FolderChosenCallback(ChooseFolderClickListener outer) {
    super();
    this.outer = outer;
  }

  @Override
  public void onDirectoryChosen(String parent, String name) {
    if (parent != null) {
      outer.text.setText(parent + File.separator + name);
    }
  }

}
