// Stand-in for the PDF SDK type com.pspdfkit.framework.HeadlessFragment (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import androidx.fragment.app.Fragment;

public class HeadlessFragment extends Fragment {
    public Object getData() { return null; }
    public void setCallback(FragmentCallback p0) { }
    public void setData(Object p0) { }
}
