package rentatec.vctracks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * What the app keeps on the phone and whom it talks to.
 */
public class Confidential_policy extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("Confidential Policy");
        return inflater.inflate(R.layout.fragment_confidential_policy, container, false);
    }
}
