// Stand-in for the pull-to-refresh library's ILoadingLayout (com.handmark.pulltorefresh.library): the texts of the refresh indicator.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** The "last updated" line shown under the refresh indicator. */
    void setLastUpdatedLabel(CharSequence label);
}
