/*
 * Twelve int constants in ascending order, kept in a public array that callers can change.
 */
package res.attrs;

public abstract class AttrIds
{
  public static final int[] attrIds = new int[] {
      16842948, 16842987, 16842993, 2130969046, 2130969047,
      2130969048, 2130969049, 2130969050, 2130969214, 2130969517,
      2130969575, 2130969586
  };
  
}
