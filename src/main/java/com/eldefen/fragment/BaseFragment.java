package com.eldefen.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.eldefen.NoticeActivity;
import com.eldefen.R;
import com.eldefen.SearchActivity;
import com.eldefen.common.HtAppcation;

/**
 * Base of the Java screens' fragments (FavoriteActivity's and MainActivity's tabs). The tabs' top bar
 * leads to the store search and the messages and marks unread messages.
 */
public class BaseFragment extends Fragment {
	protected ImageButton btnRight;
	private View ivNoticeDot;

	/**
	 * The layout must contain btnSearch and btnNotice, or the listener calls throw. btnRight and
	 * ivNoticeDot may be absent and are then null.
	 */
	protected void initTop(View root) {
		btnRight = (ImageButton) root.findViewById(R.id.btnRight);
		ivNoticeDot = root.findViewById(R.id.ivNoticeDot);
		root.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		root.findViewById(R.id.btnNotice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), NoticeActivity.class));
			}
		});
	}

	/** Shows the tab's texts and loads its data (again, after a language change). */
	public void initData() {
	}

	/** Shows the unread mark while the signed-in user has unread messages. */
	public void updateNotice() {
		if (ivNoticeDot != null) {
			// With no user there is nothing unread. A null, empty or "0" count hides the dot, and
			// any other value shows it.
			String unread = HtAppcation.userObject == null ? "" : HtAppcation.userObject.notice;
			ivNoticeDot.setVisibility(unread != null && !unread.isEmpty() && !"0".equals(unread) ? View.VISIBLE : View.GONE);
		}
	}
}
