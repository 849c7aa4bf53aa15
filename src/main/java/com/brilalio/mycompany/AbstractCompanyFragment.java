/*
 * Base for company screens that casts the app to CompanyApplication and the host to
 * MainCompanyActivity, reaches the shared Company, and pushes another company fragment onto the
 * parent NavigationFragment.
 */
package com.brilalio.mycompany;

import com.brilalio.NavigationFragment;
import com.brilalio.NudgeFragment;
import com.brilalio.mycompany.model.Company;

public abstract class AbstractCompanyFragment extends NudgeFragment {
    protected CompanyApplication getCompanyApplication() {
    	return (CompanyApplication)getApplication();
    }
    protected MainCompanyActivity getCompanyActivity() {
        return (MainCompanyActivity)getActivity();
    }
    protected Company getCompany() {
        return getCompanyApplication().getCompany();
    }
    

    protected void slideFragment(AbstractCompanyFragment f) {
        NavigationFragment nav = (NavigationFragment)getParentFragment();
        nav.pushFragment(f);
    }

}
