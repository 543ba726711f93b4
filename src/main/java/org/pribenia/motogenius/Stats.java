/*
 * Holds one record of game statistics (a record id, a user name and user id, the best score, and
 * the current play's score, correct answers, wrong answers and hints), set through the
 * constructors and read back through the getters.
 */
package org.pribenia.motogenius;

public class Stats {
	
		/**
		 * These fields have no access modifier, so any class in this package can read or change
		 * them directly without using the getters.
		 */
		int _id;
		String _uname;
		int _uid;
		int _bestScore;
		int _playScore;	
		int _playCorrect;	
		int _playWrong;
		int _playHints;
					    
	    // Empty constructor
	    public Stats(){
	         
	    }
	   
	    public Stats(int id,String uname,int uid, int bestscore, int playscore, int correct, int wrong, int hints){
	        this._id = id;
	        this._uname=uname;
	        this._uid=uid;
	        this._bestScore = bestscore;
	        this._playScore = playscore;
	        this._playCorrect = correct;
	        this._playWrong = wrong;
	        this._playHints = hints;
	    }

	    /**
	     * Leaves _playHints at its default of 0, so getHints returns 0 for objects built this way.
	     */
	    public Stats(int id,String uname,int uid, int bestscore, int playscore, int correct, int wrong){
	        this._id = id;
	        this._uname=uname;
	        this._uid=uid;
	        this._bestScore = bestscore;
	        this._playScore = playscore;
	        this._playCorrect = correct;
	        this._playWrong = wrong;
	    }

	    /**
	     * Sets only the two scores, so _uname stays null and the ids and answer counts stay 0.
	     */
	    public Stats( int bestscore, int playscore){
	    	this._bestScore = bestscore;
	        this._playScore = playscore;
	    }
	   	   
	    // getting ID
	    public int getID(){
	        return this._id;
	    }
	     
	    // getting name
	    public String getName(){
	        return this._uname;
	    }
	    
	    // getting user ID
	    public int getUID(){
	        return this._uid;
	    }
	    // getting best score
	    public int getBestScore(){
	        return this._bestScore;
	    }
	     
	    // getting play score
	    public int getPlayScore(){
	        return this._playScore;
	    }

	    public int getCorrectAnswers(){
	        return this._playCorrect;
	    }

	    public int getWrongAnswers(){
	        return this._playWrong;
	    }

	    public int getHints(){
	        return this._playHints;
	    }

}
