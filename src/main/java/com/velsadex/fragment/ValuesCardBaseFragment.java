/*
 * Base for the values-card pages. It stores the question bank passed at construction and declares
 * setData to load a shared ValuesEntity, hasData to check the page, and getData to return the
 * entity.
 */
package com.velsadex.fragment;

import com.velsadex.entity.TestBanksEntity;
import com.velsadex.entity.ValuesEntity;
import com.velsadex.fragment.base.BaseFragment;

public abstract class ValuesCardBaseFragment extends BaseFragment {
	private TestBanksEntity testBanksEntity;

	public ValuesCardBaseFragment() {
		super();
	}

	public ValuesCardBaseFragment(TestBanksEntity testBanksEntity) {
		super();
		this.testBanksEntity = testBanksEntity;
	}

	public TestBanksEntity getTestBanksEntity() {
		return testBanksEntity;
	}

	public abstract void setData(ValuesEntity valuesEntity);

	public abstract boolean hasData();

	public abstract ValuesEntity getData();

}
