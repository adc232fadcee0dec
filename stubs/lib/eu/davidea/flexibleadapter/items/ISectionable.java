// Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter, not served for android.support): an
// item that belongs to the section of a header.
package eu.davidea.flexibleadapter.items;

public interface ISectionable<H extends IHeader> {
    H getHeader();

    void setHeader(H header);
}
