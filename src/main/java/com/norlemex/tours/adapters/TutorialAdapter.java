/*
 * Builds four tutorial pages up front and serves them to a list-style view through the BaseAdapter
 * methods. The constructor inflates the same page layout four times, decodes one drawable resource
 * into each page's ImageView, and records each ImageView so it can be released later. getCount and
 * getView read the static page list, while cleanMemory walks the recorded ImageViews, so
 * cleanMemory must run only after the pages are no longer displayed.
 */
package com.norlemex.tours.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlemex.tours.R;
import com.norlemex.tours.Tours;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends BaseAdapter{

    /**
     * Static, so constructing another adapter replaces the list that getCount and getView of every
     * existing instance read.
     */
    private static ArrayList<View> pagesTutorial = null;
    private ImageView imageViewTutorial1;
    private ImageView imageViewTutorial2;
    private ImageView imageViewTutorial3;
    private ImageView imageViewTutorial4;

    /**
     * Holds the four ImageViews in page order; cleanMemory empties this list, while the pages
     * themselves stay in pagesTutorial.
     */
    private List<ImageView> imageViewToRecycle = new ArrayList<ImageView>();

    public TutorialAdapter (){
        // Each page is inflated with a null parent, so it starts detached and the view returned by
        // getView can be attached by the list that shows it.
        LayoutInflater inflater = (LayoutInflater) Tours.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources resources = Tours.getContext().getResources();
        pagesTutorial = new ArrayList<View>();
        View v;
        v = inflater.inflate(R.layout.tutorial_page, null);
        imageViewTutorial1 = (ImageView) v.findViewById(R.id.tutorialImageView);
        imageViewTutorial1.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.tutorial01));
        pagesTutorial.add(v);
        imageViewToRecycle.add(imageViewTutorial1);

        v = inflater.inflate(R.layout.tutorial_page, null);
        imageViewTutorial2 = (ImageView) v.findViewById(R.id.tutorialImageView);
        imageViewTutorial2.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.tutorial02));
        pagesTutorial.add(v);
        imageViewToRecycle.add(imageViewTutorial2);

        v = inflater.inflate(R.layout.tutorial_page, null);
        imageViewTutorial3 = (ImageView) v.findViewById(R.id.tutorialImageView);
        imageViewTutorial3.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.tutorial03));
        pagesTutorial.add(v);
        imageViewToRecycle.add(imageViewTutorial3);

        v = inflater.inflate(R.layout.tutorial_page, null);
        imageViewTutorial4 = (ImageView) v.findViewById(R.id.tutorialImageView);
        imageViewTutorial4.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.tutorial04));
        pagesTutorial.add(v);
        imageViewToRecycle.add(imageViewTutorial4);
    }

    public int getCount() {
        return pagesTutorial.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position rather than a page; a caller that needs the view goes through
        // getView.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and returns the prebuilt page, so a position maps to the same view
        // on every call while pagesTutorial is unchanged; a position outside 0 to 3 throws from
        // the list.
        return pagesTutorial.get(position);
    }

    /**
     * Recycles each page's bitmap and detaches it from its ImageView, so call it only once the
     * pages are no longer shown. Each adapter decodes its own bitmaps, so none is shared through the
     * resource cache. The list is cleared afterwards, so a second call does nothing.
     */
    public void cleanMemory () {
        for (ImageView iv: imageViewToRecycle) {
            cleanImageView(iv);
        }
        imageViewToRecycle.clear();
    }

    private void cleanImageView(ImageView imageView) {
        // A missing or non-bitmap drawable makes the cast or getBitmap fail, and the exception is
        // printed with that view left as it was. The bitmap is taken before the drawable is
        // cleared, because getDrawable would return null afterwards.
        try {
            ((BitmapDrawable)imageView.getDrawable()).getBitmap().recycle();
            imageView.setImageDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
