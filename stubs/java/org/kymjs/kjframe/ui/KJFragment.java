/* Stand-in for KJFrame's KJFragment (org.kymjs.kjframe.ui): the app only names the type. */
package org.kymjs.kjframe.ui;

import android.support.v4.app.Fragment;

public abstract class KJFragment extends Fragment {
}
