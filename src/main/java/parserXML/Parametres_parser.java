package parserXML;

import ifet.application.GestionGlobale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// Lit le document des paramètres du back office : un élément par paramètre,
// nommé d'après sa colonne de PARAMETRES, son texte étant la valeur
public class Parametres_parser extends DefaultHandler {

	private GestionGlobale ma_gestionGlobale;
	private StringBuilder ma_valeur = new StringBuilder();

	public Parametres_parser(GestionGlobale arg_gestionGlobale) {
		ma_gestionGlobale = arg_gestionGlobale;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		ma_valeur.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		ma_valeur.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// set_parametre refuse les noms qui ne sont pas des colonnes (dont l'élément racine)
		ma_gestionGlobale.set_parametre(qName, ma_valeur.toString());
		ma_valeur.setLength(0);
	}
}
