package ef.secretimage.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ByteToStringAndStringToByteAndBitmapToString {

    // Turns the Base64 PNG text of a .cryp file back into a picture
    public static Bitmap stringToBitmap(String data) {
        byte[] imageBytes = Base64.decode(data, Base64.DEFAULT);
        // Base64.decode throws on malformed text. decodeByteArray gives null when the bytes are
        // not a picture.
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }
}
