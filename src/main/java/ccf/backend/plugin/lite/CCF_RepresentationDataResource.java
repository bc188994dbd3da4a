/*
 * Adapts a LiteResource to RepresentationDataResource, giving the wrapped resource's URI as the
 * data string and showing the resource in toString.
 */
package ccf.backend.plugin.lite;

import ccf.RepresentationDataResource;

public class CCF_RepresentationDataResource implements RepresentationDataResource {

   LiteResource dbresource;

   public CCF_RepresentationDataResource(LiteResource dbresource) {
      this.dbresource = dbresource;
   }

   @Override
   public String getString() {
      return dbresource.getURI();
   }
   
   @Override
   public String toString() {
      return "lite::CCF_RepresentationDataResource{"+dbresource+"}";
   }
}
