/*
 * Carries the vid, cid, lid, pid and data selectors for an episode request. Only vid and the
 * selectors have setters; cid, lid and pid have getters but no setters in this class.
 */
package com.tencent.qqlive.mediaplayer.episode;

import java.util.List;

public class EpisodeRequestParams {
	
	  private String vid;
	  private String cid;
	  private String lid;
	  private String pid;
	  private List<Integer> dataSelectors;
	  
	  public String getVid() {
	    return this.vid;
	  }

	  public void setVid(String vid) {
	    this.vid = vid;
	  }

	  public String getDataSelectors() {
	    StringBuilder dataSelectors = new StringBuilder();
	    // Joins the selectors with "+": [2, 5, 7] gives "2+5+7", a single [4] gives "4", and null
	    // or empty gives "".
	    if (this.dataSelectors != null && !this.dataSelectors.isEmpty()) {
	      dataSelectors.append(this.dataSelectors.get(0));
	      for (int i = 1; i < this.dataSelectors.size(); i++) {
	        dataSelectors.append("+").append(this.dataSelectors.get(i));
	      }
	    }
	    return dataSelectors.toString();
	  }

	  public void setDataSelectors(List<Integer> dataSelectors) {
	    this.dataSelectors = dataSelectors;
	  }

	  public String getCid() {
	    return this.cid;
	  }

	  public String getLid() {
	    return this.lid;
	  }

	  public String getPid() {
	    return this.pid;
	  }
}
