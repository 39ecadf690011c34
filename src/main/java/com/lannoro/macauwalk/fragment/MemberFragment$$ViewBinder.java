/*
 * Binds each view-holding field of a MemberFragment to the view with the matching id in the given
 * source, then releases them. bind looks up every id as a required view and assigns it in a fixed
 * order. Fields typed as plain View take the found view directly, and the rest are cast to their
 * declared type first. unbind must run after bind, once the views are no longer needed, and clears
 * exactly the seven fields that bind set.
 */
package com.lannoro.macauwalk.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;

public class MemberFragment$$ViewBinder<T extends MemberFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent, using the quoted field description in its
        // message, so a layout without this id stops binding here.
        view = finder.findRequiredView(source, R.id.headImage, "field 'headImage'");
        target.headImage = finder.castView(view, R.id.headImage, "field 'headImage'");
        view = finder.findRequiredView(source, R.id.nickname_textview, "field 'nicknameTextView'");
        target.nicknameTextView = finder.castView(view, R.id.nickname_textview, "field 'nicknameTextView'");
        view = finder.findRequiredView(source, R.id.account_textview, "field 'accountTextView'");
        target.accountTextView = finder.castView(view, R.id.account_textview, "field 'accountTextView'");
        view = finder.findRequiredView(source, R.id.btn_login, "field 'loginBtn'");
        // loginBtn and layoutMemberContent are declared as View, so the found view is assigned
        // without castView.
        target.loginBtn = view;
        view = finder.findRequiredView(source, R.id.linear_layout_member_content, "field 'layoutMemberContent'");
        target.layoutMemberContent = view;
        view = finder.findRequiredView(source, R.id.clear_cache_textview, "field 'clearCacheTextView'");
        target.clearCacheTextView = finder.castView(view, R.id.clear_cache_textview, "field 'clearCacheTextView'");
        view = finder.findRequiredView(source, R.id.version_textview, "field 'versionTextView'");
        target.versionTextView = finder.castView(view, R.id.version_textview, "field 'versionTextView'");
    }

    /**
     * Nulling every bound field keeps the fragment from holding views past their lifetime, so
     * later use of these fields must expect null.
     */
    @Override public void unbind(T target) {
        target.headImage = null;
        target.nicknameTextView = null;
        target.accountTextView = null;
        target.loginBtn = null;
        target.layoutMemberContent = null;
        target.clearCacheTextView = null;
        target.versionTextView = null;
    }
}
