/*
 * Remembers how to find one fragment again in its activity's fragment tree. It uses the fragment's
 * tag if it has one. Otherwise it uses a reference saved in a bundle, or a hash marker placed in
 * the fragment's arguments. The constructor picks the scheme, and getFragment starts from the
 * support manager of getActivity(), cast to FragmentActivity.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentTagLocator<T> extends ActivityResultCallback<T>
{
	private static final String TAG_KEY = "hmf:__saved__tag__";

	private String tag;

	private boolean nested;

	private Bundle savedState = new Bundle();

	protected FragmentTagLocator(Fragment fragment)
	{
		super();
		if (fragment.getActivity() != null)
		{
			// A fragment whose manager differs from the activity's support manager is a child
			// fragment. With no activity, nested stays false.
			nested = fragment.getFragmentManager() != fragment.getActivity().getSupportFragmentManager();
		}
		this.tag = fragment.getTag();
		if (tag != null) // tag已存在, 不用添加tag
		{
			return;
		}
		if (nested) // 属于子Fragment, 保存到arguments
		{
			Bundle args = fragment.getArguments();
			if (args == null)
			{
				fragment.setArguments(args = new Bundle());
			}
			// This locator's hashCode marks the fragment so that findByHash can recognise it
			// later.
			args.putInt(TAG_KEY, hashCode());
		}
		else if (fragment.getFragmentManager() != null) // 不是子Fragment, 保存到FragmentManager
		{
			fragment.getFragmentManager().putFragment(savedState, TAG_KEY, fragment);
		}
	}

	private Fragment findByHash(FragmentManager mgr)
	{
		Fragment fragment = null;
		for (Fragment f : mgr.getFragments())
		{
			fragment = f;
			// A matching hash stops the search; otherwise this fragment's children are searched
			// depth-first.
			if (f.getArguments() != null && f.getArguments().getInt(TAG_KEY) == hashCode())
				break;
			if ((fragment = findByHash(f.getChildFragmentManager())) != null)
				break;
		}
		return fragment;
	}

	private Fragment findByTag(FragmentManager mgr)
	{
		// Searches this manager by tag first, then each child manager depth-first; it returns null
		// if none matches.
		Fragment fragment = mgr.findFragmentByTag(tag);
		if (fragment != null)
		{
			return fragment;
		}
		for (Fragment f : mgr.getFragments())
		{
			if ((fragment = findByTag(f.getChildFragmentManager())) != null)
			{
				break;
			}
		}
		return fragment;
	}

	public <R extends Fragment> R getFragment()
	{
		Fragment fragment = null;
		FragmentManager mgr =((FragmentActivity) getActivity())
				.getSupportFragmentManager();
		if (tag != null) // tag存在, 直接查找
		{
			fragment = findByTag(mgr);
		}
		else if (!nested) // 存在savedState, 直接恢复
		{
			fragment = mgr.getFragment(savedState, TAG_KEY);
		}
		else // 没有tag, 没有savedState, 递归查找
		{
			fragment = findByHash(mgr);
		}
		return fragment == null ? null : (R) fragment;
	}
}
