package ccf.backend.plugin.lite;

import ccf.Core;

import java.util.HashMap;

public class LiteBase {

  static String PRFX = "http://www.conceptcoding.org/Ontologies/2009/04/01";

  /**
   * Each entry is "number,uri"; load maps the number to the URI and the URI back to the number.
   */
  static String[] oZ =
    {
      "3,"+PRFX+"/ConceptCodeDefinitions",
      "1,"+PRFX+"/BaseReferenceOntology",
      "2,"+PRFX+"/ComplementaryReferenceOntology",
      "8,"+PRFX+"/SwedishLexicon"
    };

  static String[] ccZ =
    {
      "30000001,cc-thing-1000",
      "30000002,cc-drink-1000",
      "30000003,cc-coffee-1000"
    };

  /**
   * Each entry is "concept id,name,concept code id"; the third field feeds the concept-to-code
   * table cccH.
   */
  static String[] cZ =
    {
      "10000001,bro-10000001-1000,30000001",
      "10000002,bro-10000002-1000,30000002",
      "10000003,bro-10000003-1000,30000003"
    };

  static String[] wZen =
    {
      "r10000001,thing,10000001",
      "r10000002,drink,10000002",
      "r10000003,coffee,10000003",
      "r10000004,java,10000003"
    };

  static String[] wZsv =
    {
      "r80000001,sak,10000001",
      "r80000002,dryck,10000002",
      "r80000003,kaffe,10000003",
      "r80000004,java,10000003"
    };

  private HashMap<String,String> 
    oH = new HashMap<String,String>(),
    ccH = new HashMap<String,String>(),
    cH = new HashMap<String,String>(),
    cccH = new HashMap<String,String>(),
    wHen = new HashMap<String,String>(),
    wHsv = new HashMap<String,String>();

  /**
   * Field initializers run in textual order, so this array holds the six maps created above, and
   * load's puts are seen through it; the order must match the index constants below.
   */
  HashMap<String,String>[] hmA =
    new HashMap[]{oH,ccH,cH,cccH,wHen,wHsv};

  public static final int O    =0;
  public static final int CC   =1;
  public static final int C    =2;
  public static final int CCC  =3;
  public static final int wEn  =4;
  public static final int wSv  =5;

  static LiteBase lb = null;

  /**
   * Creates the shared instance on the first call, which runs load once; later calls return the
   * same tables.
   */
  static LiteBase LB() {
    if(lb==null) lb = new LiteBase();
    return lb;
  }
 
  LiteBase() {
    load();
    Core.DBGOUT("Lite: LiteBase created");
    Core.DBGOUT("Lite: "+wHsv+' '+wHsv.get("10000003")+' '+
      wHsv.get("10000003").indexOf("\u2223"));
    Core.DBGOUT("Lite: "+wHen);
    Core.DBGOUT("Lite: "+cH);
    Core.DBGOUT("Lite: "+ccH);
    Core.DBGOUT("Lite: "+cccH);
  }

  void load() {

    for( String s : oZ ) {
      String[] sA = s.split(",");
      mPut( oH, sA[0], sA[1] );
      mPut( oH, sA[1], sA[0] );
    }

    for( String s : cZ ) {
      String[] sA = s.split(",");
      mPut( cH, sA[0], sA[1] );
      mPut( cH, sA[1], sA[0] );
      mPut( cccH, sA[0], sA[2] );
      mPut( cccH, sA[2], sA[0] );
    }

    for( String s : ccZ ) {
      String[] sA = s.split(",");
      mPut( ccH, sA[0], sA[1] );
      mPut( ccH, sA[1], sA[0] );
    }

    for( String s : wZen ) {
      String[] sA = s.split(",");
      mPut( wHen, sA[1], sA[2] );
      mPut( wHen, sA[2], sA[1] );
    }

    for( String s : wZsv ) {
      String[] sA = s.split(",");
      mPut( wHsv, sA[1], sA[2] );
      mPut( wHsv, sA[2], sA[1] );
    }

  }

  private void
  mPut( HashMap<String,String> hm, String key, String value ) {
    String vold = hm.get(key);
    if (vold == null) {
      hm.put(key,value);
      Core.DBGOUT("LB-> "+key+' '+value);
    } else {
      hm.put(key,vold+'\u2223'+value);
      Core.DBGOUT("LB=> "+key+' '+vold+'\u2223'+value);
    }
  }

  public static String[]
  mGet( int hm_ix, String key ) {
    String value = LB().hmA[hm_ix].get(key);
    if (value.contains("\u2223"))
      return value.split("\u2223");
    else
      return new String[]{value};
  }

  /**
   * Returns the raw stored string, joined values included, or null for an unknown key.
   */
  public static String
  get( int hm_ix, String key ) {
    String value = LB().hmA[hm_ix].get(key);
    return value;
  }

  public static HashMap<String,String>
  getHm( int hm_ix ) {
    return LB().hmA[hm_ix];
  }
 
}
