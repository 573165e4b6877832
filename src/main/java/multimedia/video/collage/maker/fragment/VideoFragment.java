/*
 * Lists the videos in the device media store whose file path contains the app folder name, newest
 * first. onCreateView queries MediaStore for the id, path, name, size, duration and date added of
 * each video. It places the cursor on its first row and hands it to MyVideoCursorAdapter.
 * onDestroyView replaces that cursor with null, so the query result lasts only as long as the
 * view.
 */
package multimedia.video.collage.maker.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.collage.imagevideo.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import multimedia.video.collage.maker.adapter.MyVideoCursorAdapter;

public class VideoFragment extends Fragment {

    Context mContext;
    /**
     * Set by FindByID; onDestroyView reads its adapter back to release the cursor.
     */
    ListView gvVideoList;
    ImageLoader imgLoader;

    public VideoFragment(Context mContext, ImageLoader imgLoader) {
        this.mContext = mContext;
        this.imgLoader = imgLoader;
    }

    /** Used when the system restores the fragment; the context is then taken in onCreateView. */
    public VideoFragment() {
        this(null, ImageLoader.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        FindByID(view);

        // Wrapping the name in % makes LIKE match it anywhere in the path. If the name were Foo,
        // both /sdcard/Foo/a.mp4 and /sdcard/x/Foo/b.mp4 would match.
        String m = "%" + getResources().getString(R.string.app_folder_name) + "%";

        String[] selectionArgs = new String[]{m};

        String[] VIDEO_PROJECTION = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED,
        };


        // The ? is bound to selectionArgs[0], so the name is passed as a value and not pasted into
        // the SQL.
        String where = MediaStore.Video.Media.DATA + " like ? ";


        // Results are ordered by date taken, newest first. The cursor stays open while the
        // adapter reads from it, and onDestroyView closes it.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION,
                where,
                selectionArgs,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");


        // On an empty result, moveToFirst returns false; that result is ignored and the adapter
        // receives the cursor anyway.
        cursor.moveToFirst();

        MyVideoCursorAdapter videoCursorAdapter = new MyVideoCursorAdapter(mContext, R.layout.row_video_listadapter, cursor, imgLoader);
        gvVideoList.setAdapter(videoCursorAdapter);

        return view;
    }


    @Override
    public void onDestroyView() {
        // gvVideoList still refers to the old view's list here, so the adapter set in onCreateView
        // can still be reached.
        super.onDestroyView();
        ((MyVideoCursorAdapter) gvVideoList.getAdapter()).changeCursor(null);
    }

    private void FindByID(View view) {
        gvVideoList = (ListView) view.findViewById(R.id.gvMyVideo);
    }
}
