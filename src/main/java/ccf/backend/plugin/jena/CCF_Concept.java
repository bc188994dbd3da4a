/*
 * Reads a concept's data from a Jena RDF model by matching statements around the concept's
 * resource. Lemma and description are single property values, with an empty string when the
 * property is absent. Representation items are the subjects that point at this concept, filtered
 * by the name of their representation type. Sub- and super-concepts follow the subconcept property
 * in opposite directions. Every related item and concept is rebuilt by URI through the default
 * Core rather than through this model.
 */
package ccf.backend.plugin.jena;

import ccf.Concept;
import ccf.ConceptCode;
import ccf.Core;
import ccf.RepresentationData;
import ccf.RepresentationItem;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.util.ArrayList;
import java.util.Iterator;

public class CCF_Concept extends JResource implements Concept {

    public CCF_Concept (CCF_Model ccf_model, String uri_s) {
	super(ccf_model, uri_s);
    }

    public CCF_Concept(JResource jresource) { 
	super(jresource.getCCFModel(), jresource.getURI()); 
    }

    /**
     * A null or empty lang_list matches every language; otherwise lang must be one of its
     * comma-separated languages, as in the server's "bliss,aras".
     */
    protected boolean matchLang(String lang, String lang_list) {
	if(lang_list==null) return true;
	if(lang_list.length()==0) return true;
	// The split pattern trims spaces next to each comma, so "bliss , aras" yields bliss and aras.
	// The match is exact and case-sensitive.
	return java.util.Arrays.asList(lang_list.split("\\s*,\\s*")).contains(lang);
    }

    public String getLemma() {
	Statement stmt= getCCFModel().getModel().getProperty(getResource(), Prop.lemma);
	if(stmt!=null) return stmt.getString();
	else return "";
    }

    public RepresentationItem[] getRepresentationItems() {
	// A null filter keeps items of every language.
	return getRepresentationItems(null);
    }


    public RepresentationItem[] getRepresentationItems(String lang) {
	// Items are the subjects of statements whose property is concept and whose object is this
	// concept. The caller's lang is passed to matchLang as the list, so "bliss,aras" keeps items
	// of either language.
	StmtIterator stit= getCCFModel().getModel().listStatements(null, Prop.concept, getResource());
	ArrayList<RepresentationItem> al= new ArrayList<RepresentationItem>();
	while(stit.hasNext()) {
	    Statement st= stit.nextStatement();
	    Resource res= st.getSubject();
	    // Each item must have a reprType whose resource carries a reprName, because both
	    // statements are dereferenced without a null check.
	    Statement ri_stmt= getCCFModel().getModel().getProperty(res, Prop.reprType);
	    Resource representation_res= ri_stmt.getResource();
	    Statement repr_lang_st= getCCFModel().getModel().getProperty(representation_res, Prop.reprName);
	    String repr_lang= repr_lang_st.getString();
	    if( matchLang(repr_lang, lang) ) {
		al.add(Core.getDefaultCore().getRepresentationItem(res.toString()));
	    }
	}
	// Copies the kept items into an array in the order the statements were iterated.
	RepresentationItem rA[]= new RepresentationItem[al.size()];
	int ix=0;
	for(RepresentationItem itm: al) {
	    rA[ix++]= itm;
	}
	return rA;
    }

    public Iterator listSuperConcepts() { return null; }

    public Concept[] getAllHyponyms() 
    {
	ArrayList<Concept> al= new ArrayList<Concept>();
	// Statements subject subconcept this-concept name a narrower concept as their subject.
	StmtIterator stit_cc= getCCFModel().getModel().listStatements(null, Prop.subconcept, getResource());
	while(stit_cc.hasNext()) {
	    Statement st_cc= stit_cc.nextStatement();
	    Resource sub_res= st_cc.getSubject();
	    String sub_res_s= sub_res.toString();
	    al.add(Core.getDefaultCore().getConcept(sub_res_s));
	}
	return al.toArray(new Concept[al.size()]);
    }

    public Concept[] getAllHypernyms() 
    {
	ArrayList<Concept> al= new ArrayList<Concept>();
	// Here this concept is the subject, so the objects are its broader concepts. The cast selects
	// the overload that takes an RDFNode object.
	StmtIterator stit_cc= getCCFModel().getModel().listStatements(getResource(), Prop.subconcept, (Resource) null);
	while(stit_cc.hasNext()) {
	    Statement st_cc= stit_cc.nextStatement();
	    Resource sub_res= st_cc.getResource();
	    String sub_res_s= sub_res.toString();
	    al.add(Core.getDefaultCore().getConcept(sub_res_s));
	}
	return al.toArray(new Concept[al.size()]);
    }

    public ConceptCode getConceptCode() 
    {
	// Finds a mapping whose relates_concept is this URI and takes its concept code. The result is
	// null when no mapping refers to the concept.
	CCF_Mapping map= CCF_Mapping.createMappingFromConcept(getCCFModel(), getURI());
	return map==null ? null : map.getRelatesConceptCode();
    }

    public String getDescription() {
	Statement stmt= getCCFModel().getModel().getProperty(getResource(), Prop.description);
	if(stmt!=null) return stmt.getString();
	else return "";
    }

    public boolean setDescription(String desc) {
	// Stores the description as a link of type description whose target is the text prefixed with
	// urn:string:.
	return createLink("description" ,"urn:string:"+desc);
    }

    public boolean createLink(String link_type, Concept linkto_concept) {
	return createLink(link_type, linkto_concept.getURI());
    }

    public boolean createLink(String link_type, String uri) {
	return getCCFModel().createLink(this, link_type, uri);
    }
 
    public String[] getLinks(String link_type) {
	return getCCFModel().getLinks(this, link_type); 
    }

    public String toString() {
	// When no concept code is mapped, getConceptCode returns null and the dereference throws, so
	// the shorter form without the lemma is used.
	try {
	return "jena::Concept{"+getURI()+','+getConceptCode().getLemma()+'}';
	}
	catch(Exception e) {
	return "jena::Concept{"+getURI()+'}';
	}
    }

    public boolean deleteLink(String link_type, String linkto_uri) {
	return false;
    }

    public boolean deleteLink(String link_type, Resource res) {
	return false;
    }

    public RepresentationData[] getRepresentationData(String lang_spec) {
	ArrayList<RepresentationData> list= new ArrayList<RepresentationData>();
	// Uses the same language filter as getRepresentationItems and adds one entry per item, in item
	// order.
	RepresentationItem []riA= getRepresentationItems(lang_spec);
	for(RepresentationItem ri: riA) {
	    RepresentationData rd= ri.getRepresentationData();
	    list.add(rd);
	}
	return list.toArray(new RepresentationData[list.size()]);
    }


    public boolean deleteLink(String link_type, ccf.Resource res) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
