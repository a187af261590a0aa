/*
 * XML response from Simple returned by a system login, carrying the application id and a security
 * token; both elements are required, so reading a document that lacks either one fails.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "systemLoginResponse")
public class SystemLoginResponse extends WellevelResponse
{
   private static final long serialVersionUID = 1L;

   @Element(required = true)
   protected int appId;
   @Element(required = true)
   protected String securityToken;

   public int getAppId()
   {
      return appId;
   }

   public void setAppId(int value)
   {
      this.appId = value;
   }

   public String getSecurityToken()
   {
      return securityToken;
   }

   public void setSecurityToken(String securityToken)
   {
      this.securityToken = securityToken;
   }
}
