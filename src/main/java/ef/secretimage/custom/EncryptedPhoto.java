package ef.secretimage.custom;

import android.graphics.Bitmap;

/*
 * ENCODED PHOTO DATA
 */

public class EncryptedPhoto {
    /**
     * The bare file name, which is joined to the folder path to read, delete or export the photo.
     */
    public String filePath;//Dosyam(Şifreli foto)
    public Bitmap decrypted;

    public EncryptedPhoto(String filePath, Bitmap decrypted) {
        super();
        this.filePath = filePath;
        this.decrypted = decrypted;
    }

    public Bitmap getDecrypted() {
        return decrypted;
    }

    public void setDecrypted(Bitmap decrypted) {
        this.decrypted = decrypted;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
