/*
 * Holds one row of the player or team table, which the database handler fills either through the
 * seven-argument constructor or through setters. The handler reads the name and photo back when it
 * inserts or updates a row.
 */
package org.pribenia.motogenius;

//Model row class
public class Models {
	 
    //private variables
    int _id;
    String _name;
    String _photo;
    int _credits;
    int _picz;
 
    // Empty constructor
    public Models(){
 
    }
    // constructor
    public Models(int id, String name, String _photo, String _extra1, String _extra2, int credits, int _picz){
        // The fourth and fifth arguments are accepted but never stored, so those columns are
        // dropped.
        this._id = id;
        this._name = name;
        this._photo = _photo;
        this._credits = credits;
        this._picz = _picz;
    }
  
    // constructor
    public Models(String name, String _photo){
        // The ID, credits and picz fields stay 0 here.
        this._name = name;
        this._photo = _photo;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
 
    // setting id
    public void setID(int id){
        this._id = id;
    }
 
    // getting name
    public String getName(){
        return this._name;
    }
 
    // setting name
    public void setName(String name){
        this._name = name;
    }
 
    // getting photo
    public String getPhoto(){
        return this._photo;
    }
 
    // setting photo
    public void setPhoto(String photo){
        this._photo = photo;
    }
    
    // getting credits
    public int getCredits(){
        return this._credits;
    }
 
    // setting credits
    public void setCredits(int credits){
        this._credits = credits;
    }
 
    /**
     * With no setter, picz is set only by the seven-argument constructor.
     */
    public int getPicz(){
        return this._picz;
    }  
    
}
