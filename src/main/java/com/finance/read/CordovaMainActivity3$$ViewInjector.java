/*
 * Binds the tab views of CordovaMainActivity3 through ButterKnife. inject looks up each required
 * view in the given source, casts it to LinearLayout and stores it in the matching field. For the
 * five tab buttons it also installs a click listener that forwards to the activity's single
 * onClick. reset nulls those same six fields, and inject must run before the activity touches any
 * tab field.
 */
package com.finance.read;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class CordovaMainActivity3$$ViewInjector
{
    
    /**
     * findRequiredView fails on a missing id rather than handing back null, so after this returns
     * each of the six fields is set. The string argument only names the field and method for that
     * failure message.
     */
    public static void inject(ButterKnife.Finder finder, final CordovaMainActivity3 target, Object source)
    {
        View view;
        view = (View)finder.findRequiredView(source, R.id.main_tab_article, "field 'mArticleLayout' and method 'onClick'");
        target.mArticleLayout = (android.widget.LinearLayout)view;
        // Each listener captures target and passes the clicked view on unchanged, so the
        // activity's onClick tells the tabs apart only by view id.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                target.onClick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.main_tab_know, "field 'mKnowLayout' and method 'onClick'");
        target.mKnowLayout = (android.widget.LinearLayout)view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                target.onClick(view);
            }
        });
        // The tab bar container gets no listener; it is kept only so the whole bar can be shown or
        // hidden.
        target.mTabLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        view = (View)finder.findRequiredView(source, R.id.main_tab_book, "field 'mBookLayout' and method 'onClick'");
        target.mBookLayout = (android.widget.LinearLayout)view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                target.onClick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.main_tab_my, "field 'mUserLayout' and method 'onClick'");
        target.mUserLayout = (android.widget.LinearLayout)view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                target.onClick(view);
            }
        });
        view = (View)finder.findRequiredView(source, R.id.main_tab_position, "field 'mPositionLayout' and method 'onClick'");
        target.mPositionLayout = (android.widget.LinearLayout)view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View view)
            {
                target.onClick(view);
            }
        });
    }

    
    /**
     * Clears every field that inject set, mTabLayout included, so the target no longer holds those
     * views.
     */
    public static void reset(CordovaMainActivity3 target)
    {
        target.mArticleLayout = null;
        target.mKnowLayout = null;
        target.mTabLayout = null;
        target.mBookLayout = null;
        target.mUserLayout = null;
        target.mPositionLayout = null;
    }
}
