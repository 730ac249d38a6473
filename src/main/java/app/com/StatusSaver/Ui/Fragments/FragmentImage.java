package app.com.StatusSaver.Ui.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.Ui.ImageVideoActivity;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.myapp.R;

public class FragmentImage extends Fragment {

    private ImageView ivPicture;
    /**
     * Stays -1 until arguments are read; onDestroy skips the host call while it is negative.
     */
    private int pos = -1;
    private ImgPkg filePkg;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_image, container, false);
        initComponents(viewRoot);
        return viewRoot;
    }

    private void initComponents(View viewRoot) {
        Bundle b = getArguments();
        if(b != null && b.containsKey("item")){
            pos = b.getInt("pos");
            ivPicture = viewRoot.findViewById(R.id.ivPicture);
            filePkg = (ImgPkg) b.getSerializable("item"); //Object Casting
            String fileImgPath = "file://" + filePkg.getFile().getAbsolutePath();
            Log.i("onBindViewHolder", "fileImgPath:::" + fileImgPath);
            Common.loadImage(getActivity(), fileImgPath, ivPicture, R.mipmap.ic_placeholder);
        }

    }

    @Override
    public void onDestroy() {
        Log.i("onDestroy", "OnDestroy call for Image:");
        // Only a page that read its "pos" argument reports its removal to the host.
        if(pos >= 0) {
            if(getActivity() != null && getActivity() instanceof ImageVideoActivity) {
                ((ImageVideoActivity) getActivity()).removeFragmentFromList(pos);
            }
        }
        // The view and package references are dropped before the fragment is destroyed.
        ivPicture = null;
        filePkg = null;
        super.onDestroy();
    }
}
