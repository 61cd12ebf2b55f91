package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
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
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

    	View itemView = inflater.inflate(R.layout.pager_item, container, false);
 
        PhotoView imageView = itemView
                .findViewById(R.id.imageView);
 
        com.bumptech.glide.k_2 v = (com.bumptech.glide.k_2) com.bumptech.glide
                .b_2
                .t(context)
                .t(baseUrl+"/"+imageNames[position])
                .i0(R.drawable.background);
      
        v.P0(imageView);

        
        container.addView(itemView);
 
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

}
