/*
 * Groups the servers of one country with a flag bitmap and a selection flag for the UI. It is
 * built with its first server and further servers are appended. The code and the name come from
 * the first server, while getRandomServerModel picks any listed server with equal chance.
 */
package com.belvilio.telegram.models;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Country {

  private Random rnd = null;
  private List<ServerModel> serverModels = null;
  private Bitmap flag = null;
  private boolean selected = false;

  public Country(Bitmap flag, ServerModel serverModel) {
    this.flag = flag;
    this.serverModels = new ArrayList<>();
    this.serverModels.add(serverModel);
    rnd = new Random();
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public Bitmap getFlag() {
    return flag;
  }

  public boolean isSelected() {
    return selected;
  }

  public void addServerModel(ServerModel serverModel) {
    serverModels.add(serverModel);
  }

  public ServerModel getRandomServerModel() {
    return serverModels.get(rnd.nextInt(serverModels.size()));
  }

  public String getCountryCode() {
    // Takes characters 3 and 4 of the first server's dns; for example, "vp-de1.host" gives "de". A
    // dns shorter than five characters throws.
    return serverModels.get(0).getDns().substring(3, 5);
  }

  public String getCountryName() {
    return serverModels.get(0).getCountry();
  }

  public List<ServerModel> getServerModels() {
    return serverModels;
  }
}
