/*
 * Shows the inquiry categories held by the shared contact screen and lets the user pick one.
 * onCreateView builds a CategoryAdapter from the screen's current categories and subject, shows a
 * tooltip, asks the screen to load categories, and fills the list at once with whatever is already
 * there. The InquiryCategoryEvent handler dismisses the tooltip and refills the adapter unless
 * handleError takes the event. A CategoryClickEvent stores the choice on the contact screen and
 * clears the back stack.
 */
package jp.obririx.eam.link.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.binding.RecyclerViewBaseBinding;
import jp.obririx.eam.link.blog.InquiryRepository;
import jp.obririx.eam.link.fragment.NavigationFragment;
import jp.obririx.eam.link.adapter.CategoryAdapter;
import jp.obririx.eam.link.views.actionbar.CustomToolbar;
import jp.obririx.eam.link.views.actionbar.ToolbarConfig;

import org.greenrobot.eventbus.Subscribe;

public class ContactCategoryFragment extends NavigationFragment {

    private RecyclerViewBaseBinding binding = null;

    private CategoryAdapter adapter = null;

    private void setupToolbar() {

        ToolbarConfig.ToolbarIcon icon = new ToolbarConfig.ToolbarIcon(CustomToolbar.IconType.CLOSE);

        setActionBarWithTitle(CustomToolbar.BarColor.WHITE, getString(R.string.contact_category_title),
                icon, null);
    }

    private void requestCategories() {
        // Reads both values from the contact screen on every call, so the adapter shows whatever
        // loadCategories has stored by then, together with the current subject.
        adapter.setCategories(getContactScreen().getCategories(), getContactScreen().getInquirySubject());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_contact_category_list, container, false);

        setupToolbar();

        adapter = new CategoryAdapter(getContactScreen().getCategories(), getContactScreen().getInquirySubject());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);

        showTooltip(binding.getRoot());
        // loadCategories reports back through InquiryCategoryEvent, so requestCategories is also
        // called there; the call on the next line only shows data already cached on the screen.
        getContactScreen().loadCategories();
        requestCategories();

        return binding.getRoot();
    }

    @Subscribe
    public void onEvent(InquiryRepository.InquiryCategoryEvent event) {

        dismissTooltip();

        // When handleError returns true the adapter keeps its previous list.
        if (handleError(event.error, true, event.entity)) {
            return;
        }
        else {
            requestCategories();
        }
    }

    @Subscribe
    public void onEvent(CategoryAdapter.CategoryClickEvent event) {

        // The display text goes into the inquiry body and the code into the subject;
        // ContactFragment reads the body to label its category button and to decide if the form
        // may be sent.
        getContactScreen().setInquiryBody(event.categoryText);
        getContactScreen().setInquirySubject(event.categoryCode);
        clearBackStack();
    }
}
