/*
 * esignbox.js - page logic of esignboxhttp.html (served by /eSignBox?appAction=FILE&contentHint=esignbox):
 * reads the values the service filled into the page, asks /Credential when none was given, lists the
 * tokens' certificates (TOKENS) and signs with the chosen one and the PIN (SIGN). Needs signme.js.
 */
(function () {
    function show(text) {
        document.getElementById('status').textContent = text;
    }

    document.addEventListener('DOMContentLoaded', async function () {
        if (location.protocol === 'https:') {
            SignMe.base(location.origin);
        }
        var args = {};
        document.querySelectorAll('#args input').forEach(function (i) { args[i.name] = i.value; });
        try {
            if (!args.credential) {
                args.credential = await SignMe.credential();
            }
            var t = await SignMe.tokens(args.clientid, args.credential);
            if (t.sonucKodu !== 200) {
                show(t.sonucKodu + ': ' + t.sonuc);
                return;
            }
            var select = document.getElementById('certs');
            t.certificates.forEach(function (c) {
                var o = document.createElement('option');
                o.value = c.SertifikaSeriNo;
                o.textContent = c.AdSoyad + ' (' + c.TcKimlikNo + ')';
                select.appendChild(o);
            });
            show(t.certificates.length ? 'Sertifikanızı seçip PIN girin.' : 'Takılı e-imza bulunamadı.');
            document.getElementById('sign').onclick = async function () {
                var p = {
                    clientid: args.clientid, credential: args.credential, signpurpose: args.signpurpose,
                    signbase64data: args.signbase64data, signdataurl: args.signdataurl,
                    resultposturl: args.resultposturl || 'LOCAL', resultpostval1: args.resultpostval1,
                    resultpostval2: args.resultpostval2, pdfUseSignIcon: args.pdfUseSignIcon === '1' ? 'true' : 'false',
                    pdfSignOrCertify: args.pdfSignOrCertify, pdfSignIconType: args.stampicontype,
                    pdfSignIconPreDefined: args.pdfSignIconPreDefined, pdfSignIconPage: args.pdfSignIconPage,
                    pdfSignIconPosX: args.pdfSignIconPosX, pdfSignIconPosY: args.pdfSignIconPosY,
                    pdfContact: args.pdfContact, pdfReason: args.pdfReason, pdfLocation: args.pdfLocation,
                    serialNo: select.value, pin: document.getElementById('pin').value
                };
                show('İmzalanıyor...');
                var r = await SignMe.sign(p);
                show(r.sonucKodu === 200 ? 'İmzalandı.' : r.sonucKodu + ': ' + r.sonuc);
                if (r.sonucKodu === 200 && args.urlreturn) {
                    location.href = args.urlreturn;
                }
            };
        } catch (e) {
            show('E-imza servisine ulaşılamadı: ' + e);
        }
    });
})();
