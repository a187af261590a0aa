/*
 * XML response from Simple, with a required userId and an inline list of AttrValue entries, so
 * each entry appears directly under getUserValueListResponse with no wrapper element.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "getUserValueListResponse")
public class GetUserValueListResponse extends WellevelResponse
{
   private static final long serialVersionUID = 2385276864633348260L;
   @Element(required = true)
   protected int userId;
   @ElementList(inline = true, required = true)
   protected List<AttrValue> valist;

   public int getUserId()
   {
      return userId;
   }

   public void setUserId(int value)
   {
      this.userId = value;
   }

   /**
    * Callers fill the response by adding to the returned list, which is created empty on first
    * access when none was set.
    */
   public List<AttrValue> getValist()
   {
      if (valist == null)
      {
         valist = new ArrayList<AttrValue>();
      }
      return this.valist;
   }
}
