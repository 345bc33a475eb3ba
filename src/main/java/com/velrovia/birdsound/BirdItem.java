/*
 * Holds one pager entry: a drawable id, a raw sound resource id and a display name. ViewImage
 * builds nine of these in page order and looks them up by page index.
 */
package com.velrovia.birdsound;

//=========================== Bird Item Table===================================================================

public class BirdItem {

	int bird_inmg;
	/**
	 * Raw resource id that ViewImage passes to MediaPlayer.create and openRawResource.
	 */
	int raw_file;
	String bird_name;

	public BirdItem(int bird_inmg, int raw_file, String bird_name) {
		super();
		this.bird_inmg = bird_inmg;
		this.raw_file = raw_file;
		this.bird_name = bird_name;
	}

	public int getBird_inmg() {
		return bird_inmg;
	}

	public void setBird_inmg(int bird_inmg) {
		this.bird_inmg = bird_inmg;
	}

	public int getRaw_file() {
		return raw_file;
	}

	public void setRaw_file(int raw_file) {
		this.raw_file = raw_file;
	}

	public String getBird_name() {
		return bird_name;
	}

	public void setBird_name(String bird_name) {
		this.bird_name = bird_name;
	}

}
