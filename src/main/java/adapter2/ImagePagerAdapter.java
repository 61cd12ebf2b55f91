/*
 * Pages through image names in a ViewPager, one page each. Every page is a zoomable PhotoView that
 * loads baseUrl + "/" + name through Glide, showing a placeholder until the image arrives. Pages
 * are added to the container when created and removed when destroyed.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import uk.co.senab.photoview.PhotoView;
import com.pridevio.rainbow.R;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    String[] imageNames = null;
    String label;
    String baseUrl;


    public ImagePagerAdapter(Context context,String[] imageNames,String label,String baseUrl) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageNames = imageNames;
 	    this.label = label;
 	  this.baseUrl = baseUrl;
	}
 
    @Override
    public int getCount() {
        return imageNames.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root itself, so a page matches its key by identity;
        // the cast expects pager_item's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

    	View itemView = inflater.inflate(R.layout.pager_item, container, false);
 
        PhotoView imageView = itemView
                .findViewById(R.id.imageView);
 
        com.bumptech.glide.RequestBuilder v = (com.bumptech.glide.RequestBuilder) com.bumptech.glide
                .Glide
                .with(context)
                .load(baseUrl+"/"+imageNames[position])
                .placeholder(R.drawable.background);
      
        v.into(imageView);

        
        // PagerAdapter requires instantiateItem to add the page view to the container itself.
        container.addView(itemView);
 
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this page.
        container.removeView((RelativeLayout) object);
    }

}
