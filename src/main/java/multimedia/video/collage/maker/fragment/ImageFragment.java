/*
 * Shows a list of the jpg images found under the folder named by the app_folder_name string on
 * external storage. When its view is created it first empties that folder's TMPIMG subfolder, then
 * walks the folder with listFile, collecting matching paths into fileList, and hands that list to
 * MyImageListAdapter for the ListView. The context is taken from the hosting activity at that
 * point, replacing whatever the constructor received.
 */
package multimedia.video.collage.maker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.collage.imagevideo.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import multimedia.video.collage.maker.adapter.MyImageListAdapter;

public class ImageFragment extends Fragment {

    Context mContext;
    ListView gvVideoList;
    ImageLoader imgLoader;

    /**
     * Created once per instance and only ever appended to: listFile fills it and onCreateView
     * reads it.
     */
    ArrayList<String> fileList;

    public ImageFragment(Context mContext, ImageLoader imgLoader) {
        this.mContext = mContext;
        this.imgLoader = imgLoader;
        fileList = new ArrayList<String>();
    }

    /** Used when the system restores the fragment; the context is then taken in onCreateView. */
    public ImageFragment() {
        this(null, ImageLoader.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        FindByID(view);

        // TMPIMG sits inside the scanned folder, so emptying it before listing keeps its files out
        // of fileList.
        deleteFileFromTemp();
        String Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);

        if (new File(Path).exists()) {
            listFile(Path);
        }

        // With no images found, no adapter is set and the list stays empty.
        if (fileList.size() > 0) {
            MyImageListAdapter imgListAdapter = new MyImageListAdapter(mContext, imgLoader, fileList);
            gvVideoList.setAdapter(imgListAdapter);
        }

        return view;
    }

    private void deleteFileFromTemp() {
        String Path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getResources().getString(R.string.app_folder_name) + "/TMPIMG";

        File mFile = new File(Path);

        if (mFile.exists()) {

            // Only entries directly inside TMPIMG are deleted; the TMPIMG folder itself is kept.
            for (File File : mFile.listFiles()) {
                if (File.exists())
                    File.delete();
            }
            
        }
    }

    private void FindByID(View view) {
        gvVideoList = (ListView) view.findViewById(R.id.gvMyVideo);
    }

    /**
     * Files at the top level are tested here directly. A directory's children are scanned in this
     * loop, and any deeper directories go through recursion, so every depth is reached. For
     * example, a.jpg, x/b.jpg and x/y/c.jpg are all added. The suffix test is case-sensitive, so
     * IMG.JPG is skipped.
     */
    public void listFile(String folderPath) {
        File[] files = new File(folderPath).listFiles();
        for (int x = 0; x < files.length; x++) {
            if (files[x].isDirectory()) {
                File[] ary = files[x].listFiles();
                for (int y = 0; y < ary.length; y++) {
                    // Prints every entry found inside a subfolder to standard output.
                    System.out.println(ary[y]);
                    if (ary[y].isDirectory()) {
                        listFile(ary[y].getAbsolutePath());
                    } else {
                        String Path = ary[y].getPath();
                        if (Path.endsWith("jpg")) {
                            fileList.add(Path);
                        }
                    }
                }
            } else {
                String Path = files[x].getPath();
                if (Path.endsWith("jpg")) {
                    fileList.add(Path);
                }
            }
        }
    }
}
