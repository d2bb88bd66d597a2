[
{"id":"a1","Title":"Paper flowers","Author":"Crafts team","img":["http://127.0.0.1:8089/img/article_cover.png","http://127.0.0.1:8089/img/article_step.png"],"hastags":["paper","flowers"],"decsription":["cut six petals from coloured paper.","Glue them around a button."]},
{"id":"a2","Title":"Salt dough ornaments","Author":"Crafts team","img":["http://127.0.0.1:8089/img/article_cover.png"],"hastags":["dough"],"decsription":["mix two cups of flour with one cup of salt.","Add water until the dough is smooth.","Bake the shapes for two hours."]},
{"id":"a3","Title":"Yarn pompoms","Author":"Crafts team","img":["http://127.0.0.1:8089/img/article_cover.png"],"hastags":["yarn"],"decsription":["wrap yarn around a fork forty times.","Tie the middle and cut the loops."]}
]
