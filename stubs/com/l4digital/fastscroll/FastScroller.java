// Stand-in for FastScroll's FastScroller (library served by no registry): only its SectionIndexer,
// which adapters implement to name the section of a row.
package com.l4digital.fastscroll;

public class FastScroller {

    public interface SectionIndexer {
        String getSectionText(int position);
    }
}
