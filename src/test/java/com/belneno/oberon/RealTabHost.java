/*
 * With no overrides beyond ShadowViewGroup's, TabHost and TabSpec run their framework code, on
 * which selectTab's tab clicks depend.
 */
package com.belneno.oberon;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadows that replace Robolectric's fake TabHost, so the real one adds clickable tabs. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
