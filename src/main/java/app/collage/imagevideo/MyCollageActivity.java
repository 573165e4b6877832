package app.collage.imagevideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.pelvetra.editorpack.ImageEditorActivity;

import multimedia.video.collage.maker.fragment.TabPagerAdapter;

/**
 * Launcher: My Collage, with a Videos tab and an Images tab.
 */
public class MyCollageActivity extends FragmentActivity {

	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collage);

		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		CharSequence titles[] = { getString(R.string.tab_videos), getString(R.string.tab_images) };
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titles, 2, this, imageLoader));
		findViewById(R.id.btnEditPhoto).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MyCollageActivity.this, ImageEditorActivity.class));
			}
		});
	}

	public void callIntent(String path) {
		Intent videoview = new Intent(this, VideoViewActivity.class);
		videoview.putExtra("videopath", path);
		videoview.putExtra("fromList", true);
		startActivity(videoview);
	}
}
