/*
 * Plain public fields for one top post summary, with an int picture count.
 */
package com.dalvobex.business.entity.entity_imoment;

public class CommunityTopMoment {
   public String icon;
   public String title;
   public String nick;
   public String mid;
   public String accId;
   public String content;
   public int picsCount;
}
