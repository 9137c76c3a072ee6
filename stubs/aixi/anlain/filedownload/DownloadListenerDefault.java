/*
 * Stand-in for the download helper aixi.anlain.filedownload (not served): what a download tells its
 * listener; each step does nothing unless overridden.
 */
package aixi.anlain.filedownload;

import aixi.anlain.filedownload.bean.DownloadBean;

public class DownloadListenerDefault {

    /** The size is known and the pieces are laid out. */
    public void start(DownloadBean mBean) {
    }

    /** Every piece is in; the pieces become the file. */
    public void merage(DownloadBean mBean) {
    }

    public void error(DownloadBean mBean) {
    }

    /** The file is complete under its name. */
    public void success(DownloadBean mBean) {
    }
}
