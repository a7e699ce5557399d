/*
 * Fills a ListView with one row per entry of listData. Each row shows the name, a picture from
 * listPictures scaled to 200 by 200 pixels, and a "next" image. The arrays share the same position
 * index, so listPictures must be at least as long as listData, because getCount follows listData
 * alone. Rows are recycled through a ViewHolder kept in each view's tag. A tap on the next image
 * is passed to the ListView as an ordinary item click, so the list's item listener handles both
 * kinds of tap.
 */
package com.jalsalio.fakecallsms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ListCallAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter overwrites it with an inflater from its own context.
     */
    private static LayoutInflater inflater = null;
    Context myContext;
    int[] listPictures;
    String[] listData;
    String[] listContactNo;

    class ViewHolder
    {
        TextView textViewContactName;
        ImageView imageViewContact,imageViewNext;
    }

    public ListCallAdapter(Context context,int[] listPictures,String[] listData,String[] listContactNo) {
        this.listPictures = listPictures;
        myContext = context;
        this.listData = listData;
        this.listContactNo = listContactNo;
        inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return listData.length;
    }

    @Override
    public Object getItem(int position) {

        // getItem and getItemId return no data; callers identify a row by its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        final View vi;
        // A row is inflated only when no recycled view is passed in; otherwise the holder stored
        // in its tag saves the findViewById lookups.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.call_list_single_row, null);
            viewHolder = new ViewHolder();
            viewHolder.textViewContactName = vi.findViewById(R.id.textView_contact_name);
            viewHolder.imageViewContact = vi.findViewById(R.id.imageView_contact);
            viewHolder.imageViewNext = vi.findViewById(R.id.imageView_next);
            vi.setTag(viewHolder);

        }else {
            vi =convertView;
            viewHolder = (ViewHolder) vi.getTag();

        }

        viewHolder.textViewContactName.setText(listData[position]);
        // The picture is decoded and scaled again on every bind, because nothing caches it.
        viewHolder.imageViewContact.setImageDrawable(resizeImage(listPictures[position]));
        // A new listener is set on every bind, so the captured position matches the data the row
        // shows now. The cast requires the parent to be a ListView.
        viewHolder.imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);

            }
        });
        return vi;
    }
    public Drawable resizeImage(int img) {
        Bitmap b = BitmapFactory.decodeResource(myContext.getResources(), img);
        // Arguments go height first, then width, matching the parameter order of getResizedBitmap.
        Bitmap bitmapResized = getResizedBitmap(b, 200, 200);
        return new BitmapDrawable(myContext.getResources(),bitmapResized );
    }
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Each axis is scaled on its own, so aspect ratio is not kept. For example, a 400x100
        // source gives scaleWidth 0.5 and scaleHeight 2.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

    }


}
