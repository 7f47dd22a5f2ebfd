/*
 * Keeps the identity list shared by the identity step pages and declares what each step provides:
 * setData reacts to a chosen index, hasData validates the step, and getData returns its result.
 */
package com.velsadex.fragment;

import com.velsadex.entity.IdentityEntity;
import com.velsadex.fragment.base.BaseFragment;

import java.util.ArrayList;

public abstract class IdentityBaseFragment extends BaseFragment {

	/**
	 * Stays null when the no-argument constructor is used.
	 */
	private ArrayList<IdentityEntity> identityEntities;

	public IdentityBaseFragment() {
		super();
	}

	public IdentityBaseFragment(ArrayList<IdentityEntity> identityEntities) {
		super();
		this.identityEntities = identityEntities;
	}

	public ArrayList<IdentityEntity> getIdentityEntities() {
		return identityEntities;
	}

	public abstract void setData(int index);

	public abstract boolean hasData();

	public abstract Object getData();
}
