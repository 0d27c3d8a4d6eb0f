// Stand-in for BottomBar (not served by Maven Central): a row of tabs read from the menu resource
// named by its bb_tabXmlResource attribute, one button a tab with the item's id and title. A tap
// selects the tab and calls the OnTabSelectListener with its id.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener listener;
    private int currentTabId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int tabs = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) {
                tabs = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (tabs != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            // The resource is inflated as a menu here, whereas BottomBar parses its own tabs XML
            // format.
            new MenuInflater(context).inflate(tabs, menu);
            for (int i = 0; i < menu.size(); i++) {
                addTab(menu.getItem(i));
            }
            currentTabId = menu.size() > 0 ? menu.getItem(0).getItemId() : View.NO_ID;
            showSelection();
        }
    }

    private void addTab(final MenuItem item) {
        Button tab = new Button(getContext());
        tab.setId(item.getItemId());
        tab.setText(item.getTitle());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabWithId(item.getItemId());
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void selectTabWithId(int tabId) {
        currentTabId = tabId;
        showSelection();
        if (listener != null) {
            listener.onTabSelected(tabId);
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setBackgroundColor(tab.getId() == currentTabId ? Color.parseColor("#0D47A1") : Color.parseColor("#1976D2"));
            ((Button) tab).setTextColor(Color.WHITE);
        }
    }

    /**
     * BottomBar by default calls a newly set listener at once with the current tab; this stub only
     * stores it, so nothing is heard until a tap or selectTabWithId.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
