/*
 * Feeds a grid of EncryptedPhoto cells, each showing the photo's in-memory bitmap. Tapping a cell
 * copies its position and bitmap into static fields and then starts ShowBigPhoto through
 * ShowEncodedPhoto.context. That screen can read the chosen photo from those fields without being
 * passed it. Because photoList is static, each new adapter replaces the list that every instance
 * reads.
 */
package ef.secretimage.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ef.secretimage.R;
import ef.secretimage.ShowBigPhoto;
import ef.secretimage.ShowEncodedPhoto;

import java.util.List;

/*
 * CLASSIC ADAPTER CLASS
 */

public class EncodedImageAdapter extends BaseAdapter {

    View view;
    View encodedPhotoView;
    ImageView imageView;
    Context mContext;

    /**
     * Static and replaced by each constructor call, so every instance works on the list passed in
     * last.
     */
    public static List<EncryptedPhoto> photoList;
    /**
     * Position of the cell tapped last, set just before ShowBigPhoto starts.
     */
    public static int pos;
    public static EncryptedPhoto lastBoundPhoto;
    /**
     * Bitmap of the tapped photo, set before the activity starts so the new screen finds it ready.
     */
    public static Bitmap decryptPhotoData;

    public EncodedImageAdapter(Context cnxt, List<EncryptedPhoto> photos) {
        mContext = cnxt;
        photoList = photos;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int i) {
        return photoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Set on every bind, so it holds the item bound last, not the one the user sees or taps.
        lastBoundPhoto = photoList.get(position);
        // Both views are reset to null, so the check below always passes; every bind inflates a
        // fresh cell and convertView is never reused.
        view = null;
        encodedPhotoView = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.photo_cell, null);
            encodedPhotoView = layoutInflater.inflate(R.layout.activity_show_encoded_photo, null);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setImageBitmap(photoList.get(position).getDecrypted());//Resmi göster

        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured per cell, so each listener reports its own index.
                pos = position;
                Intent intent = new Intent(ShowEncodedPhoto.context, ShowBigPhoto.class);
                decryptPhotoData = photoList.get(position).getDecrypted();
                ShowEncodedPhoto.context.startActivity(intent);
            }
        });
        return view;
    }

}
