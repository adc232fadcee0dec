// Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter, not served for android.support): an
// item that heads a section.
package eu.davidea.flexibleadapter.items;

public interface IHeader {
}
