/*
 * Compares two nodes field by field and returns the first nonzero result. Cheap checks come before
 * deep ones: name, text, attribute count, child count, attribute contents, then children. Child
 * lists are compared with this same comparator, so the ordering recurses down both trees.
 */
package util.xml;

import app.collect.Comparators;
import app.collect.LexicalComparator;
import app.collect.MapComparator;
import app.collect.ObjComparator;
import app.net.Assert;

/**
 * Orders XML nodes by name, text, attributes and children.
 */
public final class NodeComparator implements ObjComparator {

   /**
    * Compares the attribute maps themselves, with keys and values both ordered as strings.
    */
   private final ObjComparator nameComparator = new MapComparator(Comparators.STRING, Comparators.STRING);
   /**
    * Given this comparator, so each pair of children is ordered by the same rules as their
    * parents.
    */
   private final ObjComparator attrComparator = new LexicalComparator(this);

   @Override
   public int compare(Object o1, Object o2) {
      int comparison = 0;
      // The same reference, or two nulls, gives 0. Otherwise a null sorts before any node.
      if(o1 != o2) {
         if(o1 == null) comparison = -1;
         else if(o2 == null) comparison = 1;
         else {
            XmlNode n1 = (XmlNode)o1;
            XmlNode n2 = (XmlNode)o2;

            // Names are checked by reference first. Two different references that hold equal
            // strings reach the assertion, because names are expected to be interned.
            if(n1.getName2() != n2.getName2()) {
               comparison = Comparators.STRING.compare(n1.getName2(), n2.getName2());
               if(comparison != 0) return comparison;

               Assert.check(false, "XmlNode names not properly interned!");
            }

            if(n1.getText() != n2.getText()) {
               comparison = Comparators.STRING.compare(n1.getText(), n2.getText());
               if(comparison != 0) return comparison;
            }

            // Sizes cannot be negative, so these subtractions cannot overflow. The node with fewer
            // attributes or children sorts first.
            comparison = n1.getAttributes().size() - n2.getAttributes().size();
            if(comparison == 0) {
               comparison = n1.getChildCount() - n2.getChildCount();
               if(comparison == 0) {
                  comparison = nameComparator.compare(n1.getAttributes(), n2.getAttributes());
                  if(comparison == 0) {
                     comparison = attrComparator.compare(n1.getChildren(), n2.getChildren());
                  }
               }
            }
         }
      }

      return comparison;
   }

   NodeComparator() {}
}
